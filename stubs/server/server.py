#!/usr/bin/env python3
"""Stand-in for the app's backend server, written for this project from the app's own calls
(see ../../../shared/maps/API.md). Python 3 standard library only.

    python3 stubs/server/server.py --port PORT [--host 127.0.0.1]

Loads seed.json (next to this file) into memory; users, OTPs, tokens, attempts, profile changes
and uploaded photos live in memory for the life of the process. API: POST (or GET)
/newversion/api/<endpoint>, form-encoded or multipart; answers are JSON with "status"
(1 ok, -3 bad/replaced token, 0 error) and "message". Files (papers, images, link pages) are
generated placeholders under /files/. The SMS stand-in prints "OTP <phone> <purpose> <code>".
"""
import argparse, email.parser, email.policy, html, json, os, re, secrets, struct, sys, threading, zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
API, TERMS, FILES = "/newversion/api/", "/newversion/termsandconditions", "/files/"
PAGE_SIZE = 10
LOCK = threading.Lock()


def log(*args):
    print(*args, flush=True)


# ---------------------------------------------------------------- state (seed + runtime)
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as fh:
    D = json.load(fh)
USERS = {u["user_id"]: dict(u) for u in D["users"]}
STD = {s["standard_id"]: s for s in D["standards"]}
DIST = {d["district_id"]: d for d in D["districts"]}
MODS = {m["module_id"]: m for m in D["app_modules"]}
SUBJ = {s["subject_id"]: s for s in D["subjects"]}
CHAP = {c["chapter_id"]: c for c in D["chapters"]}
SETS = {s["set_id"]: s for s in D["question_sets"]}
TESTS = {t["online_test_id"]: t for t in D["online_tests"]}
ASSESS = {a["assessment_id"]: a for a in D["assessments"]}
BOOKS = {b["book_id"]: b for b in D["career_books"]}
KNOWN_FILES = set(re.findall(r"[\w.-]+\.(?:pdf|png|jpg|html)", json.dumps(D)))
TOKENS = {}    # access_token -> user_id (one live token per user)
OTPS = {}      # (phone, purpose) -> code
ATTEMPTS = []  # dicts, in order of saving
UPLOADS = {}   # "uploads/<name>" -> (content type, bytes)


class Fail(Exception):
    def __init__(self, message, status=0):
        super().__init__(message)
        self.message, self.status = message, status


def need(condition, message):
    if not condition:
        raise Fail(message)


def ok(message="OK", **fields):
    return {"status": 1, "message": message, **fields}


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def num(text, default=1.0):
    try:
        return float(text)
    except (TypeError, ValueError):
        return default


def fmt(x):
    return str(int(x)) if float(x).is_integer() else ("%.2f" % x).rstrip("0")


# ---------------------------------------------------------------- request context
class Ctx:
    def __init__(self, params, files, base):
        self.params, self.files, self.base, self.user = params, files, base, None

    def p(self, key):
        return (self.params.get(key) or "").strip()

    @property
    def files_base(self):
        return self.base + FILES

    def url(self, name):
        return self.files_base + name if name else ""

    def expand(self, text):
        return text.replace("{base}", self.base)

    def page(self, items, key, what, **extra):
        """One page (page_no, 1-based) of items; past the end an empty array, status 1."""
        try:
            n = max(1, int(self.p("page_no") or 1))
        except ValueError:
            n = 1
        chunk = items[(n - 1) * PAGE_SIZE: n * PAGE_SIZE]
        msg = "OK" if chunk else ("No %s found." % what if n == 1 else "No more %s." % what)
        return ok(msg, **extra, **{key: chunk})


ROUTES = {}


def api(name, auth=True):
    def register(fn):
        ROUTES[name] = (fn, auth)
        return fn
    return register


def authenticate(c):
    uid = TOKENS.get(c.p("request_hash_key"))
    if uid is None:
        raise Fail("Your session has expired. Please log in again.", -3)
    user = USERS[uid]
    need(user["is_blocked"] != "1", "Your account has been blocked. Please contact support.")
    need(user["is_otp_verified"] == "1", "Please verify your mobile number with the OTP first.")
    return user


# ---------------------------------------------------------------- accounts
def modules_for(user):
    teacher = user is not None and user["user_type"] == "4"
    return [{"module_id": m["module_id"], "name": m["name"]} for m in D["app_modules"]
            if teacher or m.get("teachers_only") != "1"]


def new_token(user):
    TOKENS.pop(user.get("token"), None)   # a new login replaces the old token
    user["token"] = secrets.token_hex(16)
    TOKENS[user["token"]] = user["user_id"]
    return user["token"]


def user_block(c, u, token):
    return {"user_id": u["user_id"], "name": u["name"], "user_type": u["user_type"],
            "district_id": u["district_id"], "standard_id": u["standard_id"],
            "profile_image": c.url(u["profile_image"]), "access_token": token,
            "is_otp_verified": u["is_otp_verified"], "is_blocked": u["is_blocked"],
            "app_modules": modules_for(u)}


def by_phone(phone):
    return next((u for u in USERS.values() if u["phone"] == phone), None)


def need_user(phone):
    u = by_phone(phone)
    need(u is not None, "No account is registered with the mobile number %s." % (phone or "(empty)"))
    return u


def send_otp(phone, purpose):
    code = str(secrets.randbelow(900000) + 100000)
    OTPS[(phone, purpose)] = code
    log("OTP %s %s %s" % (phone, purpose, code))


def check_otp(phone, purpose, code):
    need(code and OTPS.get((phone, purpose)) == code, "The OTP is incorrect or has expired.")
    del OTPS[(phone, purpose)]


def email_body(phone, name, purpose="registration"):
    what = "verify my account" if purpose == "registration" else "reset my password"
    return ("Hello support team,\nI did not receive the OTP to %s for the mobile number %s in the app. "
            "Please help me.\nName: %s" % (what, phone, name))


def save_upload(c, user):
    part = c.files.get("user_image")
    if not part or not part[1]:
        return None
    data = part[1]
    ext, ctype = ((".png", "image/png") if data.startswith(b"\x89PNG") else
                  (".jpg", "image/jpeg") if data.startswith(b"\xff\xd8") else (".bin", "application/octet-stream"))
    name = "uploads/user%s_%d%s" % (user["user_id"], len(UPLOADS) + 1, ext)
    UPLOADS[name] = (ctype, data)
    user["profile_image"] = name
    return c.url(name)


@api("configdata", auth=False)
def configdata(c):
    t = D["texts"]
    out = ok("Configuration loaded.",
             standards=[{k: s[k] for k in ("standard_id", "standard_name", "standard_code")} for s in D["standards"]],
             districts=D["districts"], termandcondition=c.base + TERMS,
             **{k: t[k] for k in ("aboutus", "privacypolicy", "contactus", "otp_phone", "otp_email",
                                  "otp_email_duration", "otp_phone_duration", "otp_email_subject",
                                  "otp_guide_note", "current_app_version", "version_change_is_mandatory",
                                  "version_message")})
    token = c.p("request_hash_key")
    if token in ("", "null"):
        out.update(app_modules=modules_for(None), is_pre_log_in="0", is_otp_verified="0", is_blocked="0")
    elif token in TOKENS:
        out.update(user_block(c, USERS[TOKENS[token]], token), is_pre_log_in="1")
    else:
        raise Fail("Your session has expired. Please log in again.", -3)
    return out


@api("login", auth=False)
def login(c):
    phone = c.p("phone")
    u = need_user(phone)
    need(u["password"] == c.p("password"), "The password is incorrect.")
    extra = {"email_body": email_body(phone, u["name"])}
    if u["is_blocked"] == "1":
        return ok("Your account has been blocked. Please contact support.", **user_block(c, u, ""), **extra)
    token = new_token(u)
    if u["is_otp_verified"] != "1":
        send_otp(phone, "registration")
        return ok("Your mobile number is not verified yet. An OTP has been sent to %s." % phone,
                  **user_block(c, u, token), **extra)
    return ok("Logged in successfully.", **user_block(c, u, token), **extra)


@api("registration", auth=False)
def registration(c):
    name, phone, utype, dist, std = (c.p(k) for k in ("name", "phone", "user_type", "district_id", "standard_id"))
    need(name, "Please enter your name.")
    need(len(phone) == 10 and phone.isdigit(), "Please enter a valid 10-digit mobile number.")
    need(utype in ("3", "4"), "Please choose student or teacher.")
    need(dist in DIST, "Please select your district.")
    need(utype != "3" or std in STD, "Please select your class.")
    need(c.p("password"), "Please enter a password.")
    need(by_phone(phone) is None, "The mobile number %s is already registered. Please log in." % phone)
    uid = str(max(int(k) for k in USERS) + 1)
    u = USERS[uid] = {"user_id": uid, "phone": phone, "password": c.p("password"), "name": name,
                      "user_type": utype, "district_id": dist, "standard_id": std if utype == "3" else "0",
                      "profile_image": "", "is_otp_verified": "0", "is_blocked": "0"}
    save_upload(c, u)
    send_otp(phone, "registration")
    return ok("Registration successful. Enter the OTP sent to %s." % phone, email_body=email_body(phone, name))


@api("otp_verification", auth=False)
def otp_verification(c):
    phone = c.p("phone")
    u = need_user(phone)
    check_otp(phone, "registration", c.p("otp_code"))
    u["is_otp_verified"] = "1"
    token = "" if u["is_blocked"] == "1" else new_token(u)
    return ok("Your mobile number has been verified.", **user_block(c, u, token))


@api("resend_otp_code", auth=False)
def resend_otp_code(c):
    phone, otp_for = c.p("phone"), c.p("otp_for")
    u = need_user(phone)
    if otp_for == "1":
        need(u["is_otp_verified"] != "1", "The mobile number %s is already verified. Please log in." % phone)
        send_otp(phone, "registration")
    elif otp_for == "2":
        send_otp(phone, "reset")
    else:
        raise Fail("Unknown OTP request.")
    return ok("A new OTP has been sent to %s." % phone)


@api("forgot_password", auth=False)
def forgot_password(c):
    phone = c.p("phone")
    u = need_user(phone)
    need(u["is_blocked"] != "1", "Your account has been blocked. Please contact support.")
    send_otp(phone, "reset")
    return ok("An OTP to reset your password has been sent to %s." % phone,
              email_body=email_body(phone, u["name"], "reset"))


@api("reset_password", auth=False)
def reset_password(c):
    phone = c.p("phone")
    u = need_user(phone)
    need(c.p("password"), "Please enter a new password.")
    check_otp(phone, "reset", c.p("otp_code"))
    u["password"] = c.p("password")
    return ok("Your password has been reset. Please log in with the new password.")


@api("change_old_password")
def change_old_password(c):
    need(c.user["password"] == c.p("old_password"), "The old password is incorrect.")
    need(c.p("password"), "Please enter a new password.")
    c.user["password"] = c.p("password")
    return ok("Your password has been changed.")


@api("update_profile_details")
def update_profile_details(c):
    u, name, dist, utype, std = c.user, c.p("name"), c.p("district_id"), c.p("UserType"), c.p("standard_id")
    need(name, "Please enter your name.")
    need(dist in DIST, "Please select your district.")
    need(utype != "3" or std in STD, "Please select your class.")
    u.update(name=name, district_id=dist)
    if utype in ("3", "4"):   # any other value (e.g. a phone number) leaves the type unchanged
        u["user_type"] = utype
    if utype == "3":
        u["standard_id"] = std
    image = save_upload(c, u)
    return ok("Your profile has been updated.", **({"nw_profile_image": image} if image else {}))


@api("app_modules")
def app_modules(c):
    rows = modules_for(c.user)
    return ok("OK" if rows else "No books available.", app_modules=rows)


# ---------------------------------------------------------------- catalogue
def row(c, item, fields):
    """The named fields of a seed item as strings; standard_name/_code come from its standard."""
    std = STD.get(item.get("standard_id") or SUBJ.get(item.get("subject_id"), {}).get("standard_id"), {})
    more = {**std, **CHAP.get(item.get("chapter_id"), {})}
    return {f: c.expand(str(item[f] if f in item else more.get(f, ""))) for f in fields.split()}


def selected(c, table, by):
    """Seed items matching the id the app sent: by "subject" = subject_id and its standard_id."""
    if by == "subject":
        return [i for i in D[table] if i["subject_id"] == c.p("subject_id")
                and SUBJ.get(i["subject_id"], {}).get("standard_id") == c.p("standard_id")]
    return [i for i in D[table] if by is None or i[by] == c.p(by)]


# endpoint: (seed table, filter, answer array key, fields of each item, key of the files base path)
PAGED = {
    "summative_answer_paper_list": ("answer_papers", "summative_id", "answer_papers", "answer_paper_no answer_paper_name paper_file", "file_path"),
    "chapter_list": ("chapters", "subject", "chapters", "chapter_id chapter_number chapter_name", None),
    "secondary_chapter_list": ("chapters", "subject", "chapters", "chapter_id chapter_number chapter_name", None),
    "chapter_test_solutions": ("solutions", "chapter_id", "chapter_solutions", "solution_number solution_title solution_file", "file_location"),
    "exercise_solutions": ("solutions", "chapter_id", "chapter_solutions", "solution_number solution_title solution_file", "file_location"),
    "concept_list": ("concepts", "subject", "concepts", "concept_id concept_title", None),
    "concept_documents": ("concept_documents", "concept_id", "concept_documents", "document_title document_details document_is_link", None),
    "entrance_mock_test_papers": ("mock_test_papers", "subject", "papers", "paper_file paper_title entrance_name", "file_location"),
    "entrances_with_solution_paper": ("entrance_papers", "subject", "entrances", "entrance_name paper_file", "file_location"),
    "career_book_lists": ("career_books", None, "books", "book_id book_no book_name", None),
    "board_paper_subjects": ("board_papers", "standard_id", "subjects", "subject_name subject_code solution_file", "file_location"),
    "teacher_materilas": ("teacher_materials", None, "subjects", "paper_file standard_name standard_code subject_name subject_code", "file_location"),
    "assessment_list": ("assessments", "subject", "assessments", "assessment_id assessment_no assessment_title", None),
}


def paged_list(c, table, by, key, fields, base_key):
    rows = [row(c, i, fields) for i in selected(c, table, by)]
    return c.page(rows, key, key.replace("_", " "), **({base_key: c.files_base} if base_key else {}))


for _name, _spec in PAGED.items():
    api(_name)(lambda c, spec=_spec: paged_list(c, *spec))


def listed(rows, key, what):
    return ok("OK" if rows else "No %s found." % what, **{key: rows})


@api("module_standards")
def module_standards(c):
    m = MODS.get(c.p("module_id"), {"standards": []})
    return listed([row(c, STD[s], "standard_id standard_name standard_code standard_image") for s in m["standards"]],
                  "standards", "classes") | {"image_path": c.files_base}


@api("standard_subjects")
def standard_subjects(c):
    mid = c.p("module_id")
    return listed([{**row(c, s, "subject_id subject_name subject_code"),
                    "subject_description": "%s for %s" % (s["subject_name"], STD[s["standard_id"]]["standard_name"])}
                   for s in D["subjects"] if s["standard_id"] == c.p("standard_id") and (not mid or s["module_id"] == mid)],
                  "subjects", "subjects")


SUBJECT_FIELDS = "standard_id standard_name standard_code subject_id subject_name subject_code"


@api("standard_wise_subjects")
def standard_wise_subjects(c):
    """Two arrays: the subjects of the module's first and second class (XI, XII for module 3)."""
    m = MODS.get(c.p("module_id"), {"standards": []})
    groups = [[row(c, s, SUBJECT_FIELDS) for s in D["subjects"] if s["module_id"] == m.get("module_id")
               and s["standard_id"] == sid] for sid in m["standards"][:2]]
    return listed(groups + [[]] * (2 - len(groups)), "module_standard_subjects", "subjects")


@api("module_subjects")
def module_subjects(c):
    return listed([row(c, s, SUBJECT_FIELDS) for s in D["subjects"] if s["module_id"] == c.p("module_id")], "subjects", "books")


@api("english_subject_standards")
def english_subject_standards(c):
    return listed([row(c, e, "subject_id standard_id standard_name standard_code") for e in D["english_standards"]],
                  "standards", "classes")


@api("summative_list")
def summative_list(c):
    return listed([row(c, s, "summative_id summative_name") for s in selected(c, "summatives", "subject")],
                  "summetives", "summatives")


@api("career_books_files")
def career_books_files(c):
    book = BOOKS.get(c.p("book_id"))
    need(book is not None, "This book was not found.")
    return listed(book["solutions"], "solutions", "files") | {"file_location": c.files_base}


@api("solution_fingertip_questions")
def solution_fingertip_questions(c):
    """The answer HTML travels as the first (only) option, which the app shows as the answer."""
    rows = [{"question_id": q["question_id"], "question_no": str(i + 1), "question_title": q["question_title"],
             "question_img": "", "question_keywords": q["question_keywords"], "question_hint": q["question_hint"],
             "question_options": [{"option_id": q["question_id"] + "1", "option_text": q["answer"],
                                   "option_img": "", "is_correct": "1"}]}
            for i, q in enumerate(selected(c, "fingertip_questions", "chapter_id"))]
    return c.page(rows, "questions", "questions")


# ---------------------------------------------------------------- tests and assessments
def marks_of(questions):
    return fmt(sum(num(q.get("question_marks")) for q in questions))


def questions_out(qs, subject_id, chapter_id=""):
    """Questions with their options and the correct flag (the app grades locally)."""
    head = {"subject_id": subject_id, "standard_id": SUBJ[subject_id]["standard_id"], "chapter_id": chapter_id,
            "question_type": "1", "is_blocked": "0"}
    keys = ("question_id", "question_title", "question_hint", "question_level", "question_keywords")
    return [{**head, **{k: q[k] for k in keys if k in q}, "question_marks": q.get("question_marks", "1"),
             "question_no": str(i + 1),
             "question_options": [{"option_img": "", "is_correct": "0", **o} for o in q["question_options"]]}
            for i, q in enumerate(qs)]


def set_list(c, key, *extra):
    rows = [{**row(c, s, "set_id set_name chapter_id total_duration" + "".join(extra)),
             "total_question": str(len(s["questions"])), "total_mark": marks_of(s["questions"])}
            for s in selected(c, "question_sets", "chapter_id")]
    return c.page(rows, key, "question sets")


api("chapter_question_set_list")(lambda c: set_list(c, "question_sets"))
api("arts_online_test_sets")(lambda c: set_list(c, "online_test_sets", " chapter_name"))


def set_questions(c):
    s = SETS.get(c.p("set_id"))
    need(s is not None and c.p("chapter_id") in ("", s["chapter_id"]), "This question set was not found.")
    return listed(questions_out(s["questions"], CHAP[s["chapter_id"]]["subject_id"], s["chapter_id"]), "questions", "questions")


api("set_questions_list")(set_questions)
api("arts_set_questions")(set_questions)


@api("online_test_lists")
def online_test_lists(c):
    fields = "online_test_id test_no test_title description per_question_marks negative_mark difficulty_title time_elaps"
    rows = [{**row(c, t, fields), "total_marks": marks_of(t["questions"]), "total_question": str(len(t["questions"]))}
            for t in selected(c, "online_tests", "subject")]
    return c.page(rows, "online_tests", "online tests")


@api("online_test_questions")
def online_test_questions(c):
    t = TESTS.get(c.p("online_test_id"))
    need(t is not None, "This online test was not found.")
    return listed(questions_out(t["questions"], t["subject_id"]), "questions", "questions")


@api("assessment_questions")
def assessment_questions(c):
    a = ASSESS.get(c.p("assessment_id"))
    need(a is not None, "This assessment was not found.")
    return listed(questions_out(a["questions"], a["subject_id"]), "questions", "questions")


def score(questions, answers, negative=0.0):
    """answers: "qid_optionId*qid_optionId*" -> (obtained, total, right, wrong)."""
    chosen = {q.strip(): o.strip() for q, o in (p.split("_", 1) for p in answers.split("*") if "_" in p)}
    obtained = total = 0.0
    right = wrong = 0
    for q in questions:
        marks = num(q.get("question_marks"))
        total += marks
        if q["question_id"] in chosen:
            if any(o["option_id"] == chosen[q["question_id"]] and o.get("is_correct") == "1" for o in q["question_options"]):
                obtained, right = obtained + marks, right + 1
            else:
                obtained, wrong = obtained - negative, wrong + 1
    return max(obtained, 0.0), total, right, wrong


def remarks(obtained, total, right, wrong, count, minutes):
    pct = round(100 * obtained / total) if total else 0
    verdict = ("Outstanding! You have mastered this topic." if pct >= 90 else
               "Very good work; a little revision will make it perfect." if pct >= 75 else
               "Good effort. Revise the questions you missed and try again." if pct >= 50 else
               "Fair attempt, but several concepts need revision." if pct >= 33 else
               "This topic needs more practice. Read the chapter again and retake the test.")
    return ("You scored %s out of %s (%d%%): %d right, %d wrong, %d not answered, in %s minute(s). %s"
            % (fmt(obtained), fmt(total), pct, right, wrong, count - right - wrong, minutes or "0", verdict))


def save_attempt(c, kind, module_id, title, questions, negative=0.0):
    obtained, total, right, wrong = score(questions, c.p("question_answer"), negative)
    minutes = c.p("total_time_taken")
    ATTEMPTS.append({"user_id": c.user["user_id"], "kind": kind, "module_id": module_id, "test_title": title,
                     "total_time_taken": minutes, "answers": c.p("question_answer"), "total_obtain_mark": fmt(obtained),
                     "total_mark": fmt(total), "created_date_time": now()})
    return ok("Your test has been submitted.", remarks=remarks(obtained, total, right, wrong, len(questions), minutes))


@api("save_online_test_attempt")
def save_online_test_attempt(c):
    s = SETS.get(c.p("set_id"))
    need(s is not None, "This question set was not found.")
    ch = CHAP[s["chapter_id"]]
    title = c.p("test_title") if c.p("test_title") not in ("", "null") else "%s (%s)" % (ch["chapter_name"], s["set_name"])
    return save_attempt(c, "online", SUBJ[ch["subject_id"]]["module_id"], title, s["questions"])


@api("save_science_online_test_attempt")
def save_science_online_test_attempt(c):
    t = TESTS.get(c.p("online_test_id"))
    need(t is not None, "This online test was not found.")
    return save_attempt(c, "science", "3", t["test_title"], t["questions"], num(t["negative_mark"], 0.0))


@api("save_assessment_attempt")
def save_assessment_attempt(c):
    a = ASSESS.get(c.p("assessment_id"))
    need(a is not None, "This assessment was not found.")
    qs = {q["question_id"]: q for q in a["questions"]}
    missed, codes = {}, []          # qid -> chosen option ("0" = unanswered); weak keyword codes in order
    for part in c.p("wrong_attempt").split("*"):
        bits = part.split("_", 2)
        if len(bits) >= 2 and bits[0].strip() in qs:
            qid = bits[0].strip()
            missed[qid] = bits[1].strip()
            sent = bits[2] if len(bits) > 2 else ""
            for code in (qs[qid]["question_keywords"] or sent).split(","):
                if code.strip() and code.strip() not in codes:
                    codes.append(code.strip())
    n = len(qs)
    correct, unanswered = n - len(missed), sum(1 for o in missed.values() if o in ("", "0"))
    pct = round(100 * correct / n) if n else 0
    level = D["levels"].get(c.p("attempt_questions_level"), "mixed")
    title = ("Excellent! Every answer is correct" if pct == 100 else "Good understanding" if pct >= 70 else
             "Fair understanding" if pct >= 40 else "Needs improvement")
    keywords = [{"keyword_code": k, "keyword_name": D["keywords"].get(k, k)} for k in codes]
    advice = ("You answered %d of %d questions correctly (%d%%) at the %s level; %d wrong and %d not answered. "
              % (correct, n, pct, level.lower(), len(missed) - unanswered, unanswered))
    advice += ("Revise these topics before your next attempt: %s." % ", ".join(k["keyword_name"] for k in keywords)
               if keywords else "Move on to a harder assessment to keep improving.")
    ATTEMPTS.append({"user_id": c.user["user_id"], "kind": "assessment", "module_id": "5", "test_title": a["assessment_title"],
                     "answers": c.p("wrong_attempt"), "level": c.p("attempt_questions_level"),
                     "total_obtain_mark": str(correct), "total_mark": str(n), "created_date_time": now()})
    return ok("Your assessment has been submitted.", res_title=title, advice_comment=advice, keywords=keywords)


def attempts_of(c, kind, modules=None):
    rows = [a for a in reversed(ATTEMPTS) if a["user_id"] == c.user["user_id"] and a["kind"] == kind
            and (modules is None or a["module_id"] in modules)]
    return [{k: a[k] for k in ("test_title", "created_date_time", "total_obtain_mark", "total_mark")} for a in rows]


@api("attempt_online_test_list")
def attempt_online_test_list(c):
    mid = c.p("module_id")
    return c.page(attempts_of(c, "online", [mid] if mid in ("2", "4") else ["2", "4"]), "attempts", "attempts")


@api("science_online_test_attempt_list")
def science_online_test_attempt_list(c):
    return c.page(attempts_of(c, "science"), "attempts", "attempts")


@api("assessment_attempt_list")
def assessment_attempt_list(c):
    return c.page(attempts_of(c, "assessment"), "attempts", "attempts")


# ---------------------------------------------------------------- notifications
def notices(c, key, fields):
    items = sorted(D[key], key=lambda n: n["created_date_time"], reverse=True)
    return [{**{f: c.expand(n[f]) for f in fields}, "created_date_time": n["created_date_time"],
             "is_read": "1" if c.user["user_id"] in n["read_by"] else "0"} for n in items]


@api("exam_alerts")
def exam_alerts(c):
    rows = notices(c, "exam_alerts", ("notification_title", "notification_details", "notification_date", "notification_link"))
    return c.page(rows, "notifications", "exam alerts")


@api("notifications")
def notifications(c):
    rows = notices(c, "notifications", ("notification_title", "notification_details", "notification_link", "notification_image"))
    return c.page(rows, "notifications", "notifications", file_location=c.files_base)


# ---------------------------------------------------------------- generated files
def make_pdf(title):
    esc = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    stream = ("BT /F1 20 Tf 72 720 Td (%s) Tj /F1 11 Tf 0 -30 Td (Placeholder document served by the "
              "stand-in backend.) Tj ET" % esc).encode("latin-1", "replace")
    objs = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            b"<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream)]
    out, offsets = bytearray(b"%PDF-1.4\n"), []
    for i, obj in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n%s\nendobj\n" % (i, obj)
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)
    out += b"".join(b"%010d 00000 n \n" % o for o in offsets)
    out += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return bytes(out)


def make_png(name, size=48):
    h = zlib.crc32(name.encode())
    color, frame = bytes(90 + (h >> s & 0x7F) for s in (0, 8, 16)), b"\x30\x30\x30"
    rows = b"".join(b"\x00" + b"".join(frame if min(x, y, size - 1 - x, size - 1 - y) < 3 else color
                                        for x in range(size)) for y in range(size))

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def make_html(title, paragraphs):
    body = "".join("<p>%s</p>" % html.escape(p) for p in paragraphs)
    return ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
            "<title>%s</title></head><body><h2>%s</h2>%s</body></html>" % ((html.escape(title),) * 2 + (body,))).encode()


def file_for(name):
    if name in UPLOADS:
        return UPLOADS[name]
    if name not in KNOWN_FILES:
        return None
    stem, ext = name.rsplit(".", 1)
    if ext == "pdf":
        return "application/pdf", make_pdf(stem.replace("_", " "))
    if ext == "html":
        return "text/html; charset=utf-8", make_html(stem.replace("_", " "), ["Placeholder page served by the stand-in backend."])
    return "image/png", make_png(name)


# ---------------------------------------------------------------- HTTP
def parse_multipart(ctype, body):
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + ctype.encode("latin-1") + b"\r\nMIME-Version: 1.0\r\n\r\n" + body)
    fields, files = {}, {}
    for part in (msg.iter_parts() if msg.is_multipart() else []):
        name = part.get_param("name", header="content-disposition")
        data = part.get_payload(decode=True) or b""
        if part.get_filename() is not None:
            files[name] = (part.get_filename(), data)
        elif name:
            fields[name] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = "StandInBackend/1.0"

    def log_message(self, *args):   # replaced by one stdout line per request
        pass

    def send(self, code, ctype, data):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def do_GET(self):
        self.handle_any()

    do_POST = do_HEAD = do_GET

    def handle_any(self):
        path = unquote(urlsplit(self.path).path)
        base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        if path.startswith(API):
            return self.handle_api(path[len(API):].strip("/"), base)
        if path.rstrip("/") == TERMS:
            self.send(200, "text/html; charset=utf-8", make_html("Terms and Conditions", D["texts"]["terms"]))
            return log("%s %s -> 200" % (self.command, path))
        found = file_for(path[len(FILES):]) if path.startswith(FILES) else None
        if found:
            self.send(200, found[0], found[1])
        else:
            self.send(404, "text/plain", b"not found\n")
        log("%s %s -> %d" % (self.command, path, 200 if found else 404))

    def read_chunked(self):
        body = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                while self.rfile.readline().strip():   # trailer lines
                    pass
                return body
            body += self.rfile.read(size)
            self.rfile.readline()

    def handle_api(self, name, base):
        length = int(self.headers.get("Content-Length") or 0)
        if length > 20 * 1024 * 1024:
            self.send(413, "text/plain", b"too large\n")
            return log("%s %s -> 413" % (self.command, name))
        body = self.read_chunked() if "chunked" in (self.headers.get("Transfer-Encoding") or "") else \
            (self.rfile.read(length) if length else b"")
        ctype = self.headers.get("Content-Type") or ""
        params = {k: v[-1] for k, v in parse_qs(urlsplit(self.path).query, keep_blank_values=True).items()}
        files = {}
        if ctype.lower().startswith("multipart/"):
            fields, files = parse_multipart(ctype, body)
            params.update(fields)
        elif body:
            params.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()})
        route = ROUTES.get(name)
        if route is None:
            out, code = {"status": 0, "message": "Unknown endpoint: %s" % name}, 404
        else:
            code, ctx = 200, Ctx(params, files, base)
            with LOCK:
                try:
                    if route[1]:
                        ctx.user = authenticate(ctx)
                    out = route[0](ctx)
                except Fail as e:
                    out = {"status": e.status, "message": e.message}
                except Exception as e:   # a bug here must not kill the server
                    out, code = {"status": 0, "message": "Server error: %s" % e}, 500
                    print("error in %s: %r" % (name, e), file=sys.stderr, flush=True)
        self.send(code, "application/json; charset=utf-8", json.dumps(out, ensure_ascii=False).encode("utf-8"))
        log("%s %s -> status %s" % (self.command, name, out["status"]))


def main():
    ap = argparse.ArgumentParser(description="Stand-in backend for the app")
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--host", default="127.0.0.1")
    args = ap.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    log("listening on http://%s:%d/" % (args.host, server.server_address[1]))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

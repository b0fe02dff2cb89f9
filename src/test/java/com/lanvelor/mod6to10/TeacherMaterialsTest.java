/*
 * Tests the teacher's materials flow in module 8 under Robolectric, from the list of materials to
 * the viewer and on to the download. Each test starts with openMaterial, which prepares device
 * storage, signs the seed teacher in, opens module 8, taps a row and keeps the activity in home.
 * The viewer's WebView loads the file through the Google Docs viewer. A download writes under the
 * public Downloads folder and then starts a view intent for a PDF, or reports that no viewer
 * exists.
 */
package com.lanvelor.mod6to10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.materials.MaterialViewFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J25/J26: module 8 (teacher only), materials → the material in the viewer → downloaded and offered to a PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMaterialsTest {

    /**
     * Gives each test a backend; its root is the base the expected file URLs are built from.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set only by openMaterial, so each test must call it before reading home.
     */
    HomeActivity home;

    /**
     * Returns the fragment on top of frm_mainContent after the tap on the row at position.
     */
    Fragment openMaterial(int position) throws Exception {
        Flows.deviceStorage();
        home = Screens.home(backend, "9000000002", "teacher123");
        Fragment materials = Screens.openModule(home, "8");
        RecyclerView list = Flows.list(materials, 3);
        Flows.tap(list, position);
        return Screens.top(home);
    }

    @Test
    public void viewsAMaterial() throws Exception {
        Fragment viewer = openMaterial(1);
        assertEquals(MaterialViewFragment.class, viewer.getClass());
        assertEquals("Physical Science (X)", Screens.text(viewer.getView(), R.id.tv_pageInfo));
        WebView web = viewer.getView().findViewById(R.id.webView);
        // Uri.encode escapes the whole file URL, so it travels as one url query value.
        assertEquals("http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/teacher_psc_x.pdf"),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void downloadsAMaterialAndOffersItToAPdfViewer() throws Exception {
        Fragment viewer = openMaterial(0);
        // Granted before the click, so the download starts at once and no permission request is
        // made.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(viewer.getView().findViewById(R.id.img_download));
        // The download finishes off the main thread; peek leaves the intent in the queue for the
        // next line.
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The folder "0" in this provider URI matches the folder of the file on disk checked
        // below.
        assertEquals("content://com.lanvelor.fileprovider/external/Download/Lanvelor/0/teacher_math_ix.pdf", open.getData().toString());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                home.getString(R.string.app_name) + "/0/teacher_math_ix.pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF header bytes compare as text.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(List.of("teacher_math_ix.pdf Download Complete."), Flows.messages(home));
    }

    @Test
    public void aDownloadThatEndsAfterTheScreenWasTurnedOpensNothing() throws Exception {
        Fragment viewer = openMaterial(0);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.recreate();              // the turn is queued before the download starts, so it comes first
        // performClick, unlike Screens.click, doesn't idle the looper, so the click reaches the
        // old viewer.
        viewer.getView().findViewById(R.id.img_download).performClick();
        // A hidden ProgressDialog marks the end of the download.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void asksForStoragePermissionAndSaysWhenNoPdfViewerIsInstalled() throws Exception {
        Fragment viewer = openMaterial(2);
        Screens.click(viewer.getView().findViewById(R.id.img_download));
        // Without the permission, the first click only asks for it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // leads to the message awaited below.
        shadowOf(home.getApplication()).checkActivities(true);
        Screens.click(viewer.getView().findViewById(R.id.img_download));
        Backend.waitUntil(() -> Flows.messages(home).contains("There are no applications installed to view this file."));
    }
}

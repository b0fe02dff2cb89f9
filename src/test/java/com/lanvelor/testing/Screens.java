package com.lanvelor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.appmodules.AppModule;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Drives the app's screens the way a user does: sign in, open a module, click. */
public final class Screens {

    private Screens() {
    }

    /** Signs the seed user in, starts HomeActivity and waits for its module list. */
    public static HomeActivity home(Backend backend, String phone, String password) throws Exception {
        JSONArray modules = backend.signIn(RuntimeEnvironment.getApplication(), phone, password).getJSONArray("app_modules");
        // LoginApi leaves the user's modules in sharedBookList; the home screen shows them.
        AppConstants.sharedBookList.clear();
        for (int i = 0; i < modules.length(); i++) {
            AppModule module = new AppModule();
            module.setModuleId(modules.getJSONObject(i).getString("module_id"));
            module.setModuleName(modules.getJSONObject(i).getString("name"));
            AppConstants.sharedBookList.add(module);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rcyVw_bookType);
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Taps the home tile of the module and returns the screen it opens. */
    public static Fragment openModule(HomeActivity home, String moduleId) {
        RecyclerView list = home.findViewById(R.id.rcyVw_bookType);
        for (int i = 0; i < AppConstants.sharedBookList.size(); i++) {
            if (AppConstants.sharedBookList.get(i).getModuleId().equals(moduleId)) {
                click(row(list, i).findViewById(R.id.ll_view));
                return top(home);
            }
        }
        throw new AssertionError("no tile for module " + moduleId);
    }

    /** The screen shown in frm_mainContent. */
    public static Fragment top(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
    }

    /** Turns the device: the activity is made again, as the system does on a rotation, and the new one is returned. */
    public static <T extends Activity> T turn(T activity) {
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (resumed.getClass() == activity.getClass()) {
                return (T) resumed;
            }
        }
        throw new AssertionError("no new " + activity.getClass().getSimpleName());
    }

    public static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("view has no click listener: " + view);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and clicks the row at the position. */
    public static void clickRow(RecyclerView list, int position) {
        click(row(list, position));
    }

    /** Lays the list out, scrolled to the position, and returns that row's view. */
    public static View row(RecyclerView list, int position) {
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        list.measure(width, height);
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(width, height);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until Picasso has put a picked picture in place of the given placeholder. */
    public static void awaitPicture(ImageView image, Drawable placeholder) {
        // Picasso batches its results 200 ms apart on its own looper, which runs on the test clock
        Backend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Drawable shown = image.getDrawable();
            return shown != placeholder && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null;
        });
    }
}

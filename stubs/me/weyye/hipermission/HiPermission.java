// Stand-in for HiPermission (me.weyye.hipermission): checks a list of permissions and asks the
// system for the missing ones. The library's explaining dialog is left out, so title, msg and the
// styles are accepted and not used.
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private final Context context;
    private List<PermissionItem> permissions;
    private PermissionCallback callback;
    /**
     * The permissions not yet granted when the check started, in the order they are asked for.
     */
    private final List<String> missing = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    /**
     * The context must be a FragmentActivity, which asks for the missing permissions.
     */
    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    public HiPermission msg(String msg) {
        return this;
    }

    public HiPermission animStyle(int animStyle) {
        return this;
    }

    public HiPermission style(int style) {
        return this;
    }

    /**
     * Reports at once when every permission is granted; otherwise a headless fragment asks for
     * the missing ones and reports when the system answers.
     */
    public void checkMutiPermission(PermissionCallback callback) {
        this.callback = callback;
        for (PermissionItem item : permissions) {
            if (ContextCompat.checkSelfPermission(context, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            report(new int[0]);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.hiPermission = this;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "HiPermission").commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * A permission not in missing was granted before; a missing one is granted only when its
     * result says so (an interrupted request gives empty results, so all count as refused).
     */
    private void report(int[] grantResults) {
        boolean denied = false;
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i).permission;
            int index = missing.indexOf(permission);
            if (index < 0 || (index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED)) {
                callback.onGuarantee(permission, i);
            } else {
                callback.onDeny(permission, i);
                denied = true;
            }
        }
        if (denied) {
            callback.onClose();
        } else {
            callback.onFinish();
        }
    }

    /**
     * Viewless fragment that receives the system's answer, passes it on and removes itself.
     */
    public static class RequestFragment extends Fragment {
        HiPermission hiPermission;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            hiPermission.report(grantResults);
        }
    }
}

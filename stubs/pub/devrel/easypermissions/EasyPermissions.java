// Stands in for pub.devrel.easypermissions.EasyPermissions (EasyPermissions): permission checks, requests and result dispatch.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
		// The rationale is ignored and granted permissions are asked for again; the library first
		// shows the rationale when advised and reports permissions already held as granted without
		// asking.
		host.requestPermissions(perms, requestCode);
	}

	/** Reports the granted and denied permissions; all granted runs the receivers' methods annotated with the code. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks && !granted.isEmpty()) {
				((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
			}
			if (receiver instanceof PermissionCallbacks && !denied.isEmpty()) {
				((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
			}
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
				if (denied.isEmpty() && ann != null && ann.value() == requestCode) {
					try {
						method.setAccessible(true);
						method.invoke(receiver);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/** A denied permission whose rationale the system no longer offers was denied for good. */
	public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
		for (String perm : perms) {
			if (!host.shouldShowRequestPermissionRationale(perm)) {
				return true;
			}
		}
		return false;
	}
}

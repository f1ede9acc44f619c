// Stand-in for the host platform's ResManager: there are no translation bundles here, so the default text is returned.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resourceId, String project) {
		return text;
	}
}

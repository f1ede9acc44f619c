// Stand-in for the host platform's DispatchServiceHelper: a fixed table routes app.service to a class here, and the
// public method of that name and argument count is called on a new instance.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class DispatchServiceHelper {

	private static final Map<String, String> services = Map.of(
			"gl.BalanceService", "stubs.GlBalanceService",
			"bcm.AifsMsService", "stubs.BcmAifsMsService",
			"bcm.AcctGetDataService", "kd.fi.aifs.business.picknumber.GlPickNumber");

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
		try {
			Class<?> type = Class.forName(services.get(appId + "." + serviceName));
			for (Method method : type.getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == paras.length) {
					return method.invoke(type.getConstructor().newInstance(), paras);
				}
			}
			throw new IllegalArgumentException("no service method " + appId + "." + serviceName + "." + methodName);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

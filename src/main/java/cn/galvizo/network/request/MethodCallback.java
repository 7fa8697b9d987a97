/*
 * Calls a named one-argument method on a weakly held target by reflection, so registering a
 * callback does not keep the target alive. Once the target has been collected, invoke does
 * nothing, and any failure in lookup or call is printed rather than thrown.
 */
package cn.galvizo.network.request;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class MethodCallback {
	private WeakReference target;
	private String methodName;

	public MethodCallback(Object target, String methodName) {
		this.target = new WeakReference(target);
		this.methodName = methodName;
	}

	// Looks the method up in the class, then in its superclasses
	private Method findMethod(Class targetClass, Object p) {
		Method method;
		
		try {
			// Matches only a parameter type equal to the argument's runtime class. A BitmapRequest
			// argument finds onImageSuccess(BitmapRequest) but not a method declared to take
			// HttpTask or Object.
			method = targetClass.getDeclaredMethod(this.methodName,
					new Class[] { p.getClass() });
			
			if (method != null) {
				return method;
			}
		} catch (SecurityException localSecurityException) {
			// The search moves to the superclass. Past Object the class is null, and the resulting
			// NullPointerException is caught in invoke; a null argument fails the same way at
			// p.getClass().
			return findMethod(targetClass.getSuperclass(), p);
		} catch (NoSuchMethodException localNoSuchMethodException) {
			return findMethod(targetClass.getSuperclass(), p);
		}
		method = findMethod(targetClass.getSuperclass(), p);
		return method;
	}

	public final void invoke(Object p) {
		Object obj = this.target.get();
		if (obj != null) {
			Class targetClass = obj.getClass();
			try {
				Method method = findMethod(targetClass, p);
				// setAccessible lets private callback methods be called.
				method.setAccessible(true);
				method.invoke(obj, new Object[] { p });
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

package app.logging2;

import logimpl.ClassLogger;

/** 
 * This class is adapter.
 */
public class ClassLogAdapter extends ClassLogger {

	/**
	 * Serial version.
	 */
	private static final long serialVersionUID = -6843151523380063975L;

	/**
	 * Ctor.
	 * @param clazz the clazz
	 */
	public ClassLogAdapter(Class<?> clazz) {
		super(clazz);
	}
}

/*
 * Creates loggers for Apache Commons Logging: the constructor passes a backend name and calls
 * initialize, whose override also registers this factory class; createLogger wraps each class in a
 * ClassLogAdapter.
 */
package app.logging2;

import logging.LoggerFactoryBase;
import logging.Logger2;

import org.apache.commons.logging.LogFactory;

/** 
 * This class is log factory.
 */
public class CommonsLogFactory extends LoggerFactoryBase {

	/**
	 * Ctor.
	 */
	public CommonsLogFactory() {
		super("Apache Common Logging");

		this.initialize(LogFactory.class);
	}

	@Override
	public Logger2 createLogger(Class<?> clazz) {
		try {
			return new ClassLogAdapter(clazz);
		} catch (Exception e) {
			// Any exception from the adapter constructor yields a FallbackLog for the same class
			// instead of propagating to the caller.
			return new FallbackLog(clazz);
		}
	}

	@Override
	public void initialize(Class<?> clazz) {
		super.initialize(clazz);

		this.registerFactory(CommonsLogFactory.class);
	}
}

package com.app.model.protocol;

/**
 * 只带结果的应答
 */
public class GeneralResultP extends BaseProtocol {
}

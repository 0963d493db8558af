package com.app.model.protocol;

/**
 * 钓鱼（捕鱼）结果
 */
public class FishesP extends BaseProtocol {
}

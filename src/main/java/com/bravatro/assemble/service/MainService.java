package com.bravatro.assemble.service;

import com.app.service.AppService;

/**
 * 应用的常驻服务（AppConfig.service）
 */
public class MainService extends AppService {
}

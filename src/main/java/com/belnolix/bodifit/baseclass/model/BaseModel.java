package com.belnolix.bodifit.baseclass.model;

/**
 *   M 入口
 *
 */

public class BaseModel {
}

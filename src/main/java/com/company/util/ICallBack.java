/*
 * A callback with one method, execute, that receives one value of type T.
 */
package com.company.util;

/**
 * 功能描述：回调接口
 */
public interface ICallBack<T> {
    void execute(T t);
}

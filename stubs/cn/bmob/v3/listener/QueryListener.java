/*
 * Stand-in for the Bmob SDK's query callback: done gets the record, or null and the error.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {

    public abstract void done(T t, BmobException e);
}

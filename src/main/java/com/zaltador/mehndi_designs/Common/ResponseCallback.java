/*
 * Callback that receives a single response value of type T.
 */
package com.zaltador.mehndi_designs.Common;

public interface ResponseCallback<T> {
    void onResponse(T response);
}

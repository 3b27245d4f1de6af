/*
 * Callback that receives one reply string per queried address, in request order.
 */
package com.pc.windows.theme.HTTP;

import java.util.List;

public interface OnServerResponseListener {
    void onReceiveResponse(List<String> response);
}

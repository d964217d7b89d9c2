// Stand-in for the speech SDK's init callback (plain stand-in): the app only passes null.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

// Stand-in for the base library's crash handler: only declared, the app never calls it.
package com.iflytek.android.exception;

public class ExceptionHandler {
}

// Stand-in for Sourcepoint's consent library (not served): the controller of a native message (this stand-in shows none).
package com.sourcepoint.cmplibrary;

public interface NativeMessageController {
}

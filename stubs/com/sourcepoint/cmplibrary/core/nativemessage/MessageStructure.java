// Stand-in for Sourcepoint's consent library (not served): a native message's content (this stand-in shows none).
package com.sourcepoint.cmplibrary.core.nativemessage;

public class MessageStructure {
}

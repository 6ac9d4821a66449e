// Stand-in for a Getui push SDK message.
package com.igexin.sdk.message;

public class GTCmdMessage {
}

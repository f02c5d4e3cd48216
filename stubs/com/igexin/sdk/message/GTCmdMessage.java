package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's command result (not served here); the app reads none of it.
 */
public class GTCmdMessage {
}

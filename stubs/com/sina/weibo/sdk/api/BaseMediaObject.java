// Stand-in for the Weibo SDK (com.sina.weibo.sdk) class of the same name; this part of the SDK is not served by any registry.
package com.sina.weibo.sdk.api;

/**
 * Base of the media parts of a Weibo message.
 */
public abstract class BaseMediaObject {
}

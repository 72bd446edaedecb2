/*
 * Unchecked exception with no message or fields of its own.
 */
package com.youdao.reciteword.common.exception;

public class HttpErrorException extends RuntimeException {
}

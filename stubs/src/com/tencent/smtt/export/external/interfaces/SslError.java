/* Stand-in for the Tencent X5 SslError: passed to the page-error callbacks; no members are called. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}

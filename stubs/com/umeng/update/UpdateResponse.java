/* Stand-in for the update service's UpdateResponse: a new version on offer; the stand-in never offers one. */
package com.umeng.update;

public class UpdateResponse {
}

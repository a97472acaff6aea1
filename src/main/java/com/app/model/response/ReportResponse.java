/*
 * An answer type with no fields, for calls whose reply has no content that the app reads.
 */
package com.app.model.response;

public class ReportResponse {
}

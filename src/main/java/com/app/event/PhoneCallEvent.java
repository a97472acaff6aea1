/*
 * Has no fields or methods, so an instance holds no data beyond its type.
 */
package com.app.event;

public class PhoneCallEvent {
}

/*
 * Empty interface with no methods, which any class may implement.
 */
package com.quatevio.doctors.common;

public interface Marker
{
}

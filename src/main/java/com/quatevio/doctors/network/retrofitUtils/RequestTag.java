/*
 * Empty marker interface that declares no methods of its own.
 */
package com.quatevio.doctors.network.retrofitUtils;

public interface RequestTag {
}

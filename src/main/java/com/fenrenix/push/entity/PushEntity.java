/*
 * Empty marker interface with no members for push entity types.
 */
package com.fenrenix.push.entity;

public interface PushEntity {

}

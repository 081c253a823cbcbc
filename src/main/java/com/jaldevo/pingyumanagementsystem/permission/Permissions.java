package com.jaldevo.pingyumanagementsystem.permission;

/**
 * Types (potential results) of permissions for receivers
 * */
enum Permissions {
    /**
     * Permission was granted.
     */
    GRANTED,

    /**
     * Permission was denied.
     */
    DENIED,

    /**
     * Permission was not found.
     */
    NOT_FOUND

}

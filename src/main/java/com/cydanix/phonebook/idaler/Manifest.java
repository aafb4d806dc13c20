/*
 * Defines the package's C2D_MESSAGE permission name as a string constant.
 */
package com.cydanix.phonebook.idaler;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.cydanix.phonebook.idaler.permission.C2D_MESSAGE";
    }
}

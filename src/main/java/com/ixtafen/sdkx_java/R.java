package com.ixtafen.sdkx_java;

public final class R {
    /**
     * Empty: this package defines no animation resource IDs.
     */
    public static final class anim {
    }

    /**
     * Empty: this package defines no animator resource IDs.
     */
    public static final class animator {
    }

    /**
     * Empty: this package defines no attribute resource IDs.
     */
    public static final class attr {
    }

    /**
     * Empty: this package defines no boolean resource IDs.
     */
    public static final class bool {
    }

    /**
     * Empty: this package defines no colour resource IDs.
     */
    public static final class color {
    }

    /**
     * Empty: this package defines no dimension resource IDs.
     */
    public static final class dimen {
    }

    /**
     * Empty: this package defines no drawable resource IDs.
     */
    public static final class drawable {
    }

    /**
     * Empty: this package defines no fraction resource IDs.
     */
    public static final class fraction {
    }

    /**
     * Empty: this package defines no view ID resources.
     */
    public static final class id {
    }

    /**
     * Empty: this package defines no integer resource IDs.
     */
    public static final class integer {
    }

    /**
     * Empty: this package defines no interpolator resource IDs.
     */
    public static final class interpolator {
    }

    /**
     * Empty: this package defines no layout resource IDs.
     */
    public static final class layout {
    }

    /**
     * Empty: this package defines no string resource IDs.
     */
    public static final class string {
    }

    /**
     * Empty: this package defines no style resource IDs.
     */
    public static final class style {
    }

    /**
     * Empty: this package defines no styleable resource IDs.
     */
    public static final class styleable {
    }

    /**
     * Empty: this package defines no XML resource IDs.
     */
    public static final class xml {
    }
}

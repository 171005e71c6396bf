// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): the two swing directions of an air conditioner.
package com.yaokantv.yaokansdk.model;

public enum Swing {
    Ver, Hor
}

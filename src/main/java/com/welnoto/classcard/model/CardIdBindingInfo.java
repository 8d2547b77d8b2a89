/*
 * Serializable pairing of a long user id with a card number string.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class CardIdBindingInfo implements Serializable {
    public long uid;
    public String cardnum;
}

/*
 * Listener for a card-read result: it receives the card string on success, or an int error code.
 */
package com.welnoto.classcard.zhlh_card;

public interface RequestCardInterface {

    void readSuccess(String card);

    void readError(int error);
}

package com.valtalor.https.cmds;

/**
 * Base class of TaskManager. It has no members of its own.
 */
public class CMD {

}

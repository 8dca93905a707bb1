package org.valrerio.restclient.bean;

/**
 * One error or failure of a test run.
 */
public class TestExceptionResult {
}

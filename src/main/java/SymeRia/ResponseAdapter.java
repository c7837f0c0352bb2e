package SymeRia;

/**
 * Base for adapters of an API's responses; the default adapter changes nothing.
 */
public class ResponseAdapter {
}

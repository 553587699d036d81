package br.com.fenlerel.nearbee.controller.manager;

/**
 * An occurrence pin of the map, kept by MapOccurrencePinManager.
 */
public class MapOccurrencePin {
}

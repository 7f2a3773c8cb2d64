/*
 * Declares an empty public class with no fields or methods.
 */
package cn.uc.gamesdk.preloader.manager.catalog;

public class CatalogChecker {
}

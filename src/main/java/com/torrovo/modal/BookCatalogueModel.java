/*
 * Pairs a book catalogue id with its name as plain strings, both null until their setters run.
 */
package com.torrovo.modal;

public class BookCatalogueModel {
    private String BookCatalogueId;
    private String BookCatalogueName;

    public String getBookCatalogueId() {
        return BookCatalogueId;
    }

    public void setBookCatalogueId(String bookCatalogueId) {
        BookCatalogueId = bookCatalogueId;
    }
    public String getBookCatalogueName() {
        return BookCatalogueName;
    }

    public void setBookCatalogueName(String bookCatalogueName) {
        BookCatalogueName = bookCatalogueName;
    }
}

package com.torrovo.modal;

/**
 * One book of a catalogue category: the id of a copy to issue, title, author, publisher and year
 * of publication ("0" when unknown).
 */
public class BookByCategoryModel {
    private String book_id = "";
    private String title = "";
    private String author = "";
    private String publisher = "";
    private String year_of_publication = "";

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getYear_of_publication() {
        return year_of_publication;
    }

    public void setYear_of_publication(String year_of_publication) {
        this.year_of_publication = year_of_publication;
    }
}

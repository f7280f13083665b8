package com.torrovo.modal;

/**
 * One issued book as the library lists show it: title, issue date, due date (returnDate), actual
 * return date, fine, status ("Issued" or another word) and the issue id a return sends.
 */
public class IssuedBookModal {
    private String returnDate = "";
    private String title = "";
    private String fine = "";
    private String issueDate = "";
    private String exact_return_date = "";
    private String issue_return = "";
    private String issue_id = "";

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExact_return_date() {
        return exact_return_date;
    }

    public void setExact_return_date(String exact_return_date) {
        this.exact_return_date = exact_return_date;
    }

    public String getIssue_return() {
        return issue_return;
    }

    public void setIssue_return(String issue_return) {
        this.issue_return = issue_return;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }
}

// Stand-in for firebase-database (not served here): what DatabaseError.toException gives, and
// what getValue throws when a stored value does not map to the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

package app.nntp.command;

import logging.LogLevel;
import logging.Logger2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.jalriro.ServerException;

/**
 * Parses a date passed in by an NNTP client.
 * The syntax is [yy]yymmdd hhmmss [zone].  A two digit year gets
 * the century added, and a missing zone is the local one.
 */
public class DateParser {
  private Date date;
  
  /**
   * Initializes the parser
   */
  public DateParser(String text) throws ServerException {
    // Parses at construction, so bad text throws from the constructor and date is never left
    // unset.
    date = parseDate(text);
  }
  
  /**
   * Returns the century digits to put before a two digit year.
   * If the year is the same or lesser than the current year, it is
   * in the current century, otherwise it is in the century before.
   */
  private static String expandYear(String parameters) {
    // The first two characters are taken as the short year.
    int shortYear = Integer.parseInt(parameters.substring(0, 2));
    int century = Calendar.getInstance().get(Calendar.YEAR) / 100;
    int yearInCentury = Calendar.getInstance().get(Calendar.YEAR) % 100;
    
    // If the current year ends in 24, "23" and "24" get the current century prefix and "30" the
    // one before.
    if (shortYear <= yearInCentury) {
      return String.valueOf(century);
    } else {
      return String.valueOf(century - 1);
    }
  }
  
  /**
   * Brings the date to its full form by adding the century and the
   * given zone where missing.  Returns null for an unknown length.
   */
  private static String normalizeDate(String parameters, TimeZone timeZone) {
    String timezoneId = timeZone.getID();
    
    // Length 13 is "yymmdd hhmmss" and 15 is "yyyymmdd hhmmss"; both get the zone appended.
    // Lengths 17, 19 ("yyyymmdd hhmmss GMT") and 21 are taken to already end with a zone.
    switch (parameters.length()) {
     case 17:
      return new StringBuffer().append(expandYear(parameters)).append(parameters).toString();
     case 13:
      return new StringBuffer().append(expandYear(parameters)).append(parameters).append(" ").append(timezoneId).toString();
     case 15:
      return new StringBuffer().append(parameters).append(" ").append(timezoneId).toString();
     case 19:
     case 21:
      return parameters;
    }
    Logger2.getInstance().log(LogLevel.WARNING, "invalid date recieved from client ({0})", new Object[]{parameters});
    return null;
  }
  
  /**
   * Retrieves the date calculated by the parse call.
   */
  public Date getDate() {
    return date;
  }
  
  /**
   * Parses the dateTime value into an actual formatted Date object
   */
  public static Date parseDate(String dateTime) throws ServerException {
    Calendar calendar = Calendar.getInstance();
    
    try {
      // A null from normalizeDate makes the substring calls throw, and the broad catch turns that
      // into ServerException.
      dateTime = normalizeDate(dateTime.trim(), calendar.getTimeZone());
      int year = Integer.parseInt(dateTime.substring(0, 4));
      int month = Integer.parseInt(dateTime.substring(4, 6));
      int day = Integer.parseInt(dateTime.substring(6, 8));
      // Offsets assume "yyyymmdd hhmmss zone". Index 8 is the space, the hour is at 9–10, and the
      // zone starts at 16.
      int hour = Integer.parseInt(dateTime.substring(9, 11));
      int minute = Integer.parseInt(dateTime.substring(11, 13));
      int second = Integer.parseInt(dateTime.substring(13, 15));
      String timeZoneId = dateTime.substring(16);
      // Calendar months are zero-based, hence month - 1.
      calendar.set(year, month - 1, day, hour, minute, second);
      // An unknown zone id makes TimeZone.getTimeZone return GMT instead of failing.
      calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
    } catch (Exception e) {
      throw new ServerException(new StringBuffer().append("invalid date: ").append(dateTime).toString());
    }
    return calendar.getTime();
  }
}

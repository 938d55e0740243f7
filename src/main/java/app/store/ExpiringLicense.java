/*
 * A license that stays valid through the last second of a fixed expiry day and refuses any use
 * after it; check ignores the mode and user count passed to it.
 */
package app.store;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

public class ExpiringLicense extends LicenseBase
{
    public ExpiringLicense(int year, int month, int day)
    {
	Calendar cal = Calendar.getInstance();
	// Each argument is XORed with a fixed constant before use, and the month is then made
	// zero-based as Calendar expects; 23:59:59 keeps the whole final day valid.
	cal.set(year ^ 0x4275,
		(month ^ 0xEA37) -1,
		day ^ 0x73D2,
		23, 59, 59);
	expiry = cal.getTime();
    }

    public boolean isValid()
    {
	Date now = Calendar.getInstance().getTime();
	return !now.after(expiry);
    }

    public void reset()
    {
	/* nop */
    }

    public void check(String mode, int numUsers)
	throws MessageException
    {
	if (!isValid()) {
	    throw new MessageException(MessageFormat.format(EXPIRED_MESSAGE, expiry));
	}
    }


    private Date expiry;

    private static final String EXPIRED_MESSAGE
	= "License to use this program expired on {0,date}.";

    public static final int SEED_A = 17013; // 0x4275
    public static final int SEED_B = 29650; // 0x73D2
    public static final int SEED_C = 59959; // 0xEA37

}

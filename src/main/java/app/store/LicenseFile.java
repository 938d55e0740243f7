/*
 * Keeps a product name, a customer name and a SerialNumber and stores them in a file. The file is
 * a fixed header byte array followed by a gzip stream holding an int format version and the three
 * values as UTF strings. The constructor loads the file if it is present, the setters change the
 * fields in memory, and save rewrites the whole file from them.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A LicenseFile instance represents the information from a license file.
 * It consists of a product name, a customer name and a serial number.

 * The file is saved in a compressed binary format.
 * <br>
 *
 */
public class LicenseFile {

    private static final int VERSION = 1;

    private static final byte[] MAGIC_HEADER = {
        (byte) 0xa0, (byte) 0xa8, (byte) 0xa2, (byte) 0xa2,
        (byte) 0xa1, (byte) 0xa9, (byte) 0xa9, (byte) 0xa5,
        (byte) 0x00
    };

    private String path;

    private String product;

    private String customer;

    private SerialNumber serial;

    /** 
     * Constructor for LicenseFile; loads the file if it already exists.
     */
    public LicenseFile(String path) 
    throws IOException
    {
        if(path == null)
            throw new FileNotFoundException();
        
        this.path = path;

        if (new File(path).exists())
            load();
    }

    public boolean exists2() {
        return new File(path).exists();
    }

    public String getCustomer() {
        return customer;
    }

    public String getProduct() {
        return product;
    }

    public SerialNumber getSerial() {
        return serial;
    }

    public String getSerialText() {
        return serial == null ? "" : serial.toString();
    }    

    public void load() throws IOException {

        // Everything after the header is read into memory so it can be decompressed separately;
        // the header is skipped by its length.
        byte[] body =
            new byte[(int) new File(path).length() - MAGIC_HEADER.length];

        DataInputStream in = 
            new DataInputStream(new FileInputStream(path));
        try {
            in.skip(MAGIC_HEADER.length);
            in.readFully(body);
        } finally {
            in.close();
        }

        ByteArrayInputStream bin =
            new ByteArrayInputStream(body);

        in = new DataInputStream(new GZIPInputStream(bin));
        try {
            
            // A version other than VERSION is rejected before any field is read, leaving values
            // from an earlier load or setter in place.
            int version = in.readInt();
            if(version != VERSION)
                throw new IOException("incorrect version");
            
            product = in.readUTF();
            customer = in.readUTF();
            serial = new SerialNumber(in.readUTF());
        } catch(SerialNumber.StateException ex) {
            throw new IOException("invalid serial number");
        } finally {
            in.close();
        }
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSerial(String text) throws SerialNumber.StateException {
        serial = new SerialNumber(text);
    }

    public void save() throws IOException {

        ByteArrayOutputStream bout = 
            new ByteArrayOutputStream();

        DataOutputStream out =
            new DataOutputStream(new GZIPOutputStream(bout));

        // product, customer and serial must all be set, since writeUTF and serial.toString fail on
        // null.
        try {
            out.writeInt(VERSION);
            out.writeUTF(product);
            out.writeUTF(customer);
            out.writeUTF(serial.toString());
        } finally {
            // Closing the gzip stream finishes compression and writes its trailer into bout;
            // copying bout before this would store an incomplete stream.
            out.close();
        }

        FileOutputStream fout =
            new FileOutputStream(path);

        try {
            fout.write(MAGIC_HEADER);
            bout.writeTo(fout);
        } finally {
            fout.close();
        }
    }

};

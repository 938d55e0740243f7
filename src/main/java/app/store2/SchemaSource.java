package app.store2;

import java.io.IOException;

public interface SchemaSource
{
    /**
     * This returns the index definitions read under the given schema.
     */
    public IndexDefinition[] readRecords(String ownerLabel, RecordSchema indexSchema)
        throws ValidationException, IOException;

    public RecordSchema openRecordSchema(String ownerLabel)
        throws ValidationException, IOException;
}

// Stand-in for the ActiveAndroid ORM (not served): base class of the stored rows. The row id is
// the "Id" column; the other columns are the @Column fields (see ActiveAndroid).
package com.activeandroid;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {

    Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts a new row (the object gets its id) or rewrites the row with this id.
     */
    public final void save() {
        ActiveAndroid.save(this);
    }

    /**
     * Rows of the given class whose foreignColumn holds this row's id.
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignColumn) {
        return new Select().from(type).where(foreignColumn + " = ?", getId()).execute();
    }

    @Override
    public boolean equals(Object obj) {
        if (mId == null || obj == null || obj.getClass() != getClass()) {
            return obj == this;
        }
        return mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().getName().hashCode() + (mId == null ? 0 : mId.hashCode());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + mId;
    }
}

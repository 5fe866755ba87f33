/*
 * Lists the origin values Wild, Laboratory and NA, and builds a Hibernate EnumType for them. The
 * type parameter 12 is java.sql.Types.VARCHAR, so each constant is read and written as a string
 * column.
 */
package leb.database.mmdb.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum OriginType {
	Wild, Laboratory, NA;
    /**
     * Builds a new Hibernate EnumType bound to this enum through its canonical class name, for
     * string storage.
     */
    public static Type enumType() {
        String className = OriginType.class.getCanonicalName();
        Properties params = new Properties();
        params.put("enumClass", className);
        params.put("type", "12"); // same as returned StringType().sqlType()
        Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
        return enumUserType;
    }
}

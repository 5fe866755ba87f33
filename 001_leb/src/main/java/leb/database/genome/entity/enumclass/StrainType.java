/*
 * Lists strain type values, builds a Hibernate enum Type for them, and maps a string back to a
 * constant by exact match.
 */
package leb.database.genome.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum StrainType {
  TYPE, NOT_TYPE, REFERENCE, NA;

  /**
   * Each call returns a new Type configured with the enum's canonical name and a JDBC type code.
   */
  public static Type enumType() {
    String className = StrainType.class.getCanonicalName();
    Properties params = new Properties();
    params.put("enumClass", className);
    int oracleDefaultType = 12;
    params.put("type", oracleDefaultType + "");
    Type enumUserType =
        new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
    return enumUserType;
  }

  // returns null when no constant matches
  public static StrainType convertStringToEnum(String name) {
    // The match is on the exact, case-sensitive constant name, so "TYPE" matches but "type" does
    // not; a null name matches nothing and gives null.
    for (StrainType strainType : StrainType.values()) {
      if (strainType.toString().equals(name)) {
        return strainType;
      }
    }
    return null;
  }
}

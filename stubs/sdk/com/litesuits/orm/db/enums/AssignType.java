// Stand-in for litesuits orm (com.litesuits.orm; no registry serves it): how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT, BY_MYSELF
}

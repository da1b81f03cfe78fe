// Stand-in for litesuits orm (com.litesuits.orm; no registry serves it): kinds of mapped relations.
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToOne, OneToMany, ManyToOne, ManyToMany
}

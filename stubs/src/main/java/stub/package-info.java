/** Marker package so the stubs module always has sources; the stand-ins live in their libraries' packages. */
package stub;
